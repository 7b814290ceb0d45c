/*
 * Contract for a gallery's layout helper: it lays out and queries the child views of a
 * RecyclerView, scrolls to positions using a ScrollAnchor, and reports visible positions and page
 * info. The nested Alignments singleton, exposed as ALIGNMENTS, maps horizontal and vertical
 * alignments onto START, CENTER or END. It then turns those into an offset within the container.
 */
package gallery.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.UnsupportedToolException;
import ad.model.ContainerAlignment;
import ad.model.HorizontalAlignment;
import ad.model.VerticalAlignment;
import paging.PageInfo;

import java.util.Set;

public interface GalleryLayout {
    Alignments ALIGNMENTS = Alignments.INSTANCE;

    void layoutChild(View view, int left, int top, int right, int bottom, boolean reverse);

    int childCount();

    void setChildEnabled(View view, boolean enabled);

    void scrollToPositionWithAnchor(int position, int offset, ScrollAnchor anchor);

    void scrollToPositionAt(int position, ScrollAnchor anchor);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    com.yandex.div.core.view2.a_2 getBindingContext();

    ContainerAlignment getDiv();

    RecyclerView getView();

    void scrollToPositionWithOffset(int position, ScrollAnchor anchor, int offset);

    void layoutChildWithInsets(View view, int left, int top, int right, int bottom);

    RecyclerView.LayoutManager getLayoutManager();

    PageInfo getPageInfo(int position);

    View childAt(int index);

    int itemCount();

    int getPositionForView(View view);

    Set getVisibleViews();

    int getScrollOffset();

    /**
     * Stateless singleton; the public static methods take the instance explicitly and delegate to
     * its private mappers.
     */
    final class Alignments {
        static final Alignments INSTANCE = new Alignments();

        private Alignments() {
        }

        public static final ContainerAlignment.Position toHorizontalAlignment(
            Alignments alignments,
            HorizontalAlignment horizontal) {
            return alignments.mapHorizontal(horizontal);
        }

        public static final ContainerAlignment.Position toVerticalAlignment(
            Alignments alignments,
            VerticalAlignment vertical) {
            return alignments.mapVertical(vertical);
        }

        public static final int calculateOffset(
            Alignments alignments,
            int containerSize,
            int childSize,
            ContainerAlignment.Position alignment) {
            return alignments.offsetFor(containerSize, childSize, alignment);
        }

        /**
         * LEFT and START both map to START, and RIGHT and END to END, so layout direction is not
         * considered here; any other value throws UnsupportedToolException, and a null argument
         * makes the switch throw NullPointerException.
         */
        private final ContainerAlignment.Position mapHorizontal(HorizontalAlignment horizontal) {
            ContainerAlignment.Position result;
            switch (horizontal) {
                case LEFT:
                case START:
                    result = ContainerAlignment.Position.START;
                    break;
                case CENTER:
                    result = ContainerAlignment.Position.CENTER;
                    break;
                case RIGHT:
                case END:
                    result = ContainerAlignment.Position.END;
                    break;
                default:
                    throw new UnsupportedToolException();
            }
            return result;
        }

        /**
         * BASELINE is treated like TOP; any value outside the listed cases throws
         * UnsupportedToolException.
         */
        private final ContainerAlignment.Position mapVertical(VerticalAlignment vertical) {
            ContainerAlignment.Position result;
            switch (vertical) {
                case TOP:
                case BASELINE:
                    result = ContainerAlignment.Position.START;
                    break;
                case CENTER:
                    result = ContainerAlignment.Position.CENTER;
                    break;
                case BOTTOM:
                    result = ContainerAlignment.Position.END;
                    break;
                default:
                    throw new UnsupportedToolException();
            }
            return result;
        }

        /**
         * Offset of the child's leading edge from the container's. Example: container 100 and
         * child 40 give 0, 30 and 60 for START, CENTER and END. Container 101 still gives 30 for
         * CENTER because integer division truncates. A child larger than the container gives a
         * negative offset, so container 40 and child 100 give -30 for CENTER.
         */
        private final int offsetFor(
            int containerSize,
            int childSize,
            ContainerAlignment.Position alignment) {
            int offset;
            switch (alignment) {
                case START:
                    offset = 0;
                    break;
                case CENTER:
                    offset = (containerSize - childSize) / 2;
                    break;
                case END:
                    offset = containerSize - childSize;
                    break;
                default:
                    throw new UnsupportedToolException();
            }
            return offset;
        }
    }
}
