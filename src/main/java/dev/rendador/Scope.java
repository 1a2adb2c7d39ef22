/*
 * Names a rule target: a world UUID, or a null world for the server.
 */
package dev.rendador;

import java.util.UUID;

record Scope(UUID world, String name) {
    static Scope server() {
        return new Scope(null, "server");
    }
}
