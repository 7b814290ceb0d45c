/*
 * Exposes a state object and three Function3 clauses by position.
 */
package app.dispatch;

import kotlin.jvm.functions.Function3;

public interface SelectState {
    Object getState();

    Function3 getFirstClause();

    Function3 getSecondClause();

    Function3 getThirdClause();

}
