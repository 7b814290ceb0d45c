/*
 * Read-only accessors describing a container element: its layout, sizing, spacing, visuals,
 * transitions, actions and child items. Many values come back as Expression, and the lists are raw
 * List types, so callers must cast their elements.
 */
package ad.model;

import java.util.List;

import expression.Expression;

public interface ContainerData {
    Expression getAlignmentHorizontal();

    List getBackground();

    List getBorders();

    Border getBorder();

    Expression getClipToBounds();

    List getDisappearActions();

    Transition getFocus();

    List getExtensions();

    Size getHeight();

    String getId();

    Expression getVisibility();

    Size getWidth();

    Expression getAlignmentVertical();

    Expression getAlpha();

    Expression getClipChildren();

    /**
     * Child items come back as a raw List whose element type this interface does not fix.
     */
    List getItems();

    Insets getMargins();

    LayoutProvider getLayoutProvider();

    List getSelectedActions();

    List getTooltips();

    Expression getReuseId();

    Transform getTransform();

    EnterTransition getTransitionIn();

    Transition getTransitionOut();

    List getVariables();

    TransitionTrigger getTransitionTriggers();

    Padding getPaddings();

    Insets getOffsets();

    Accessibility getAccessibility();
}
