/*
 * Evaluates a shape's single cornerRadius expression, converts it to pixels, and returns that
 * value in all eight slots, an x and y radius for each of the four corners.
 */
package app.shape;

import android.util.DisplayMetrics;

import expression.Expression;

import model.RoundedShape;

/** Converts a corner radius value to per-corner radii in pixels. */
public abstract class CornerRadiusHelper {

    public static final float[] getCornerRadiiPx(RoundedShape div, DisplayMetrics metrics, expression.ExpressionResolver resolver) {
        return computeCornerRadiiPx(div, metrics, resolver);
    }

    private static final float[] computeCornerRadiiPx(RoundedShape div, DisplayMetrics metrics, expression.ExpressionResolver resolver) {
        Expression dsl = div.cornerRadius;
        // When cornerRadius is null, null is handed to toPx, and whatever it returns still fills
        // every slot.
        float radiusPx = units.UnitConverter.toPx(dsl != null ? (Long) dsl.evaluate(resolver) : null, metrics);
        return new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx};
    }
}
