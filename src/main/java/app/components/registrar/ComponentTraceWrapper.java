/*
 * Processes each Firebase registrar's components. Every named component is replaced by a copy
 * whose factory creates the instance inside a ComponentTrace section labelled with that name.
 * Unnamed components pass through unchanged, and the original order is kept.
 */
package app.components.registrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class ComponentTraceWrapper implements ComponentRegistrarProcessor {

    private static Object traceCall(String traceName, Component component, ComponentContainer componentContainer) {
        try {
            ComponentTrace.beginSection(traceName);
            return component.getFactory().create(componentContainer);
        } finally {
            ComponentTrace.endSection();
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List list = new ArrayList<>();
        List<Component<?>> components = registrar.getComponents();
        for (Component component : components) {
            String traceName = component.getName();
            if (traceName != null) {
                // The original is kept in a separate final variable because component is
                // reassigned next; the lambda must call the unwrapped factory, not its own
                // wrapper.
                Component original = component;
                component = component.withFactory(container -> traceCall(traceName, original, container));
            }
            list.add(component);
        }

        return list;
    }
}
