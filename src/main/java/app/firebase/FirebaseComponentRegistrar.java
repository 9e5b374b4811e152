package app.firebase;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import components.ComponentContainer;
import components.ComponentDefinition;
import components.ComponentRegistrarProvider;

/**
 * Returns the registrar's components in order, wrapping named ones so their creation runs inside a
 * trace section.
 */
public class FirebaseComponentRegistrar implements ComponentRegistrarProvider {
	
	private static Object runWithTrace(String name, final ComponentDefinition<?> component, ComponentContainer container) {
		Object obj;
		try {
			Trace.push(name);
			obj = component.getFactory().create(container);
		} finally {
			// Popped in finally so the trace stack stays balanced when a factory throws.
			Trace.pop();
		}
		return obj;
	}

	@Override
	public List<ComponentDefinition<?>> registerComponents(ComponentRegistrar oldRegistrar) {
		List<ComponentDefinition<?>> traceWrappedComponents = new ArrayList();
		
		Iterator iterator = oldRegistrar.getComponents().iterator();
		while (iterator.hasNext()) {
			ComponentDefinition component = (ComponentDefinition) iterator.next();
			final String name = component.getName();
			// Unnamed components are passed through unchanged.
			if (name != null) {
				// wrap the factory so that creating the component is traced under its name
				final ComponentDefinition original = component;
				component = component.withFactory(container -> runWithTrace(name, original, container));
			}
			traceWrappedComponents.add(component);
		}
		
		return traceWrappedComponents;
	}
}
