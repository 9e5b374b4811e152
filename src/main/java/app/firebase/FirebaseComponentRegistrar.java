/*
 * Wraps each component from a registrar so that creating it through its factory runs inside a
 * Firebase trace named after the component. processRegistrar builds a new list in the registrar's
 * order, and components without a name pass through unchanged. runWithTrace pops the trace in a
 * finally block, so a factory that throws still leaves the trace stack balanced.
 */
package app.firebase;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseComponentRegistrar implements ComponentRegistrarProcessor {
	
	/**
	 * Pushes the trace before calling the component's own factory and always pops it afterwards,
	 * whether create returns or throws.
	 */
	private static Object runWithTrace(String name, final Component<?> component, ComponentContainer container) {
		try {
			FirebaseTrace.pushTrace(name);
			return component.getFactory().create(container);
		} finally {
			FirebaseTrace.popTrace();
		}
	}

	@Override
	public List<Component<?>> processRegistrar(ComponentRegistrar oldRegistrar) {
		List<Component<?>> traceWrappedComponents = new ArrayList();
		
		Iterator iterator = oldRegistrar.getComponents().iterator();
		while (iterator.hasNext()) {
			Component component = (Component) iterator.next();
			final String name = component.getName();
			if (name != null) {
				// wrap the factory so that creating the component is traced under its name
				final Component original = component;
				// The lambda captures original because component is reassigned here; calling the
				// wrapped component's factory instead would call this same lambda again.
				component = component.withFactory(container -> runWithTrace(name, original, container));
			}
			// Components are added whether or not they were wrapped, so the result has the same
			// count and order as the registrar's list.
			traceWrappedComponents.add(component);
		}
		
		return traceWrappedComponents;
	}
}
