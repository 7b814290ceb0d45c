package ads;

/**
 * Gson target of the restrict JSON. Any JSON object parses into it; malformed JSON makes Gson
 * throw.
 */
public class AdRestrictData {
}
