package app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinVersion;

import app.di.ClientServiceProvider;
import app.di.DependentProvider;
import app.di.JsonParserProvider;
import app.di.NestedBindingProvider;
import app.di.SetBindingProvider;
import app.di.StaticInstanceProvider;
import app.di.StorageProvider;
import app.di.WrapperProvider;
import app.libversion.LibraryVersionComponent;
import app.libversion.LibraryVersionRegistrar;
import app.libversion.VersionProbe;
import app.libversion.VersionSource;
import kb.Converter;
import lb.Item;
import lb.SetBinding;
import mb.IterableHelper;
import mb.JsonFormatter;
import mb.JsonParser;
import mb.Repository;
import mb.Settings;
import com.google.mlkit.common.sdkinternal.ModelFileHelper;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FirebaseComponentsTest {
    private static ComponentRuntime runtime(ComponentRegistrar registrar, Component<?>... components) {
        ComponentRuntime.Builder builder = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(registrar).setProcessor(new FirebaseComponentRegistrar());
        for (Component<?> component : components) builder.addComponent(component);
        return builder.build();
    }

    @Test
    public void namedComponentsAreCreatedInsideTheirTrace() {
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.builder(String.class).name("greeting")
                        .factory(c -> String.join(",", ShadowTrace.getCurrentSections())).build(),
                Component.builder(Integer.class).factory(c -> ShadowTrace.getCurrentSections().size()).build());
        ComponentRuntime runtime = runtime(registrar);
        assertEquals("greeting", runtime.get(String.class));
        assertEquals(Integer.valueOf(0), runtime.get(Integer.class));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void theUserAgentJoinsTheRegisteredVersions() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.of(context, Context.class),
                LibraryVersionRegistrar.createVersionComponent("hairfit", "5.5.11"),
                LibraryVersionRegistrar.createContextVersionComponent("kotlin", c -> VersionProbe.findVersion()),
                LibraryVersionComponent.component());
        UserAgentPublisher publisher = runtime(registrar).get(UserAgentPublisher.class);
        List<String> entries = Arrays.asList(publisher.getUserAgent().split(" "));
        assertEquals(2, entries.size());
        assertTrue(entries.containsAll(Arrays.asList("hairfit/5.5.11", "kotlin/" + KotlinVersion.CURRENT)));

        VersionSource.getInstance().registerVersion("device", "35");
        assertTrue(publisher.getUserAgent().endsWith(" device/35"));
    }

    @Test
    public void eachProviderCreatesItsObjectFromTheContainer() {
        IterableHelper context = new IterableHelper();
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.of(context, IterableHelper.class),
                Component.builder(Settings.class).factory(StaticInstanceProvider.INSTANCE).build(),
                Component.builder(Repository.class).add(Dependency.required(Settings.class)).factory(DependentProvider.INSTANCE).build(),
                Component.builder(JsonParser.class).factory(JsonParserProvider.INSTANCE).build(),
                Component.builder(JsonFormatter.class).add(Dependency.requiredProvider(JsonParser.class)).factory(WrapperProvider.INSTANCE).build(),
                Component.builder(Converter.class).add(Dependency.required(IterableHelper.class)).factory(StorageProvider.INSTANCE).build(),
                Component.builder(ModelFileHelper.class).add(Dependency.required(IterableHelper.class)).factory(ClientServiceProvider.INSTANCE).build(),
                Component.intoSetBuilder(SetBinding.Binding.class).add(Dependency.requiredProvider(Converter.class)).factory(NestedBindingProvider.INSTANCE).build(),
                Component.builder(SetBinding.class).add(Dependency.setOf(SetBinding.Binding.class)).factory(SetBindingProvider.INSTANCE).build());
        ComponentRuntime runtime = runtime(registrar);
        assertSame(runtime.get(Settings.class), runtime.get(Repository.class).settings);
        assertSame(runtime.get(JsonParser.class), runtime.get(JsonFormatter.class).parser.get());
        assertSame(context, runtime.get(Converter.class).context);
        assertTrue(runtime.get(ModelFileHelper.class) != null);
        SetBinding.Binding<?> binding = runtime.get(SetBinding.class).bindings.iterator().next();
        assertEquals(Item.class, binding.type);
        assertSame(runtime.get(Converter.class), binding.provider.get());
    }
}
