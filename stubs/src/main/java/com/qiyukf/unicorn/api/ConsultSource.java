// Stand-in for the Qiyu customer-service SDK, which no registry serves: a plain local chat
// stand-in that records calls and talks to no server.
package com.qiyukf.unicorn.api;

/**
 * Where the visitor came from: page url, page title and extra information.
 */
public class ConsultSource {
    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
