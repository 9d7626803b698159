package com.elredor.treasure.stub;

import com.sun.net.httpserver.HttpServer;

public class ConvertStub {

    static void register(HttpServer server) {
    }
}
