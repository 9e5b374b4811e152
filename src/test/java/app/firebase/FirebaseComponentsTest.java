/*
 * Builds small Firebase ComponentRuntime containers from one registrar, with
 * FirebaseComponentRegistrar as processor, and checks three things: a named component's factory
 * runs inside a trace section of that name, the user agent joins every registered library version,
 * and each ML Kit provider builds its object from the dependencies the container gives it.
 */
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

import app.di.ModelFileHelperProvider;
import app.di.CloseGuardFactoryProvider;
import app.di.ThreadPoolProvider;
import app.di.CustomModelRegistrationProvider;
import app.di.RemoteModelManagerProvider;
import app.di.CleanerProvider;
import app.di.CustomModelManagerProvider;
import app.di.ExecutorSelectorProvider;
import app.libversion.LibraryVersionComponent;
import app.libversion.LibraryVersionRegistrar;
import app.libversion.VersionProbe;
import app.libversion.VersionSource;
import com.google.mlkit.common.internal.model.CustomRemoteModelManager;
import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;
import com.google.mlkit.common.sdkinternal.CloseGuard;
import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.mlkit.common.sdkinternal.ModelFileHelper;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FirebaseComponentsTest {
    private static ComponentRuntime runtime(ComponentRegistrar registrar, Component<?>... components) {
        // Runnable::run runs whatever the container hands its executor at once on the calling
        // thread; the registrar's components go through the processor, while any extra ones are
        // added to the builder directly.
        ComponentRuntime.Builder builder = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(registrar).setProcessor(new FirebaseComponentRegistrar());
        for (Component<?> component : components) builder.addComponent(component);
        return builder.build();
    }

    @Test
    public void namedComponentsAreCreatedInsideTheirTrace() {
        // The String factory returns the names of the trace sections open while it runs and the
        // Integer factory their count; only the String component is named.
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.builder(String.class).name("greeting")
                        .factory(c -> String.join(",", ShadowTrace.getCurrentSections())).build(),
                Component.builder(Integer.class).factory(c -> ShadowTrace.getCurrentSections().size()).build());
        ComponentRuntime runtime = runtime(registrar);
        // The named String was built inside exactly one section called greeting, the unnamed
        // Integer inside none, and no section stays open afterwards.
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
        // The user agent is space-separated name/version entries: exactly the two registered, the
        // app's and kotlin's running version, in any order.
        List<String> entries = Arrays.asList(publisher.getUserAgent().split(" "));
        assertEquals(2, entries.size());
        assertTrue(entries.containsAll(Arrays.asList("hairfit/5.5.11", "kotlin/" + KotlinVersion.CURRENT)));

        // A version registered later on the shared VersionSource must appear at the end of the
        // same publisher's next answer, so the agent must reflect versions added after the
        // publisher was made.
        VersionSource.getInstance().registerVersion("device", "35");
        assertTrue(publisher.getUserAgent().endsWith(" device/35"));
    }

    @Test
    public void eachProviderCreatesItsObjectFromTheContainer() {
        // The MlKitContext is registered as a value, so providers that depend on it get this very
        // object.
        MlKitContext context = new MlKitContext();
        // Each dependency tells the container what to pass the provider's factory: required gives
        // the instance, requiredProvider a Provider resolved when asked, and setOf every
        // registration added through intoSetBuilder.
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.of(context, MlKitContext.class),
                Component.builder(Cleaner.class).factory(CleanerProvider.INSTANCE).build(),
                Component.builder(CloseGuard.Factory.class).add(Dependency.required(Cleaner.class)).factory(CloseGuardFactoryProvider.INSTANCE).build(),
                Component.builder(MlKitThreadPool.class).factory(ThreadPoolProvider.INSTANCE).build(),
                Component.builder(ExecutorSelector.class).add(Dependency.requiredProvider(MlKitThreadPool.class)).factory(ExecutorSelectorProvider.INSTANCE).build(),
                Component.builder(CustomRemoteModelManager.class).add(Dependency.required(MlKitContext.class)).factory(CustomModelManagerProvider.INSTANCE).build(),
                Component.builder(ModelFileHelper.class).add(Dependency.required(MlKitContext.class)).factory(ModelFileHelperProvider.INSTANCE).build(),
                Component.intoSetBuilder(RemoteModelManager.RemoteModelManagerRegistration.class).add(Dependency.requiredProvider(CustomRemoteModelManager.class)).factory(CustomModelRegistrationProvider.INSTANCE).build(),
                Component.builder(RemoteModelManager.class).add(Dependency.setOf(RemoteModelManager.RemoteModelManagerRegistration.class)).factory(RemoteModelManagerProvider.INSTANCE).build());
        ComponentRuntime runtime = runtime(registrar);
        // assertSame shows each provider used the container's single instance instead of building
        // its own: the cleaner, the thread pool behind threadPool, and the context.
        assertSame(runtime.get(Cleaner.class), runtime.get(CloseGuard.Factory.class).cleaner);
        assertSame(runtime.get(MlKitThreadPool.class), runtime.get(ExecutorSelector.class).threadPool.get());
        assertSame(context, runtime.get(CustomRemoteModelManager.class).context);
        assertTrue(runtime.get(ModelFileHelper.class) != null);
        // The set holds the one registration added into it, typed CustomRemoteModel, whose
        // provider yields the container's CustomRemoteModelManager.
        RemoteModelManager.RemoteModelManagerRegistration<?> binding = runtime.get(RemoteModelManager.class).registrations.iterator().next();
        assertEquals(CustomRemoteModel.class, binding.type);
        assertSame(runtime.get(CustomRemoteModelManager.class), binding.provider.get());
    }
}
