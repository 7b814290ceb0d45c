/*
 * Plugin contract: a key, a prepare step taking a block, and an install step.
 */
package app.http.client;

public interface HttpClientPlugin {
     re.a_2 getKey();

     Object prepare(uf.l_2 block);

     void install(Object plugin, de.a_2 scope);

}
