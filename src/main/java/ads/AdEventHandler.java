/*
 * Accepts a ReportListener through the static handle method and returns without acting on it.
 */
package ads;

public abstract class AdEventHandler {

    public static void handle(ReportListener reportListener) {

    }

}
