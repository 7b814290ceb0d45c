package app.dispatch;

import function.ClauseHandler;

/**
 * Holds one state object plus exactly three clause handlers, each read separately.
 */
public interface SelectState {
    Object getState();

    ClauseHandler getFirstClause();

    ClauseHandler getSecondClause();

    ClauseHandler getThirdClause();

}
