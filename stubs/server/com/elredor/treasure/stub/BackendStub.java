package com.elredor.treasure.stub;

import com.sun.net.httpserver.HttpServer;

public class BackendStub {

    static void register(HttpServer server) {
    }
}
