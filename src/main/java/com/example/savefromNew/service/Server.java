/*
 * Local NanoHTTPD server that answers by URI. The mobile script path gets the playlists page, the
 * response path gets the string last given to setSfResponse, and every other path gets the
 * placeholder page. Callers set the listener and the response before the page loads, because serve
 * reads them on request threads.
 */
package com.example.savefromNew.service;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public class Server extends NanoHTTPD {


    public Server() throws IOException {
        super(8080);
    }

    public Server(int port) {
        super(port);
    }

    public interface MobileScriptResultListener{
        void getMobileScriptResult();
    }

    private MobileScriptResultListener mobileScriptResultListener;

    private String mSfResponse;

    /**
     * Volatile because serve reads it on request threads while setMobileScriptResult may run on
     * another thread; once it is true, stray requests stop notifying the listener.
     */
    private volatile boolean mMobileScriptResult = false;

    private static Server server;

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getUri().equals("/android_asset/mobile_script.html")) {
            return new Response(MobileScript.getPlaylistsMobileScript());
        }
        else if (session.getUri().equals("/android_asset/savefrom_response.html")) {
           return new Response(mSfResponse);
        }
        else {
            if (!mMobileScriptResult) {
                mobileScriptResultListener.getMobileScriptResult();
            }
            return new Response(MobileScript.getFavicon());
        }
    }

    /**
     * Creates one shared instance on the default port the first time it is called, and later calls
     * return that same instance, so settings made through it reach serve.
     */
    public static Server getServer() throws IOException {
        if(server == null){
            server = new Server();
        }
        return  server;
    }

    public void setSfResponse(String sfResponse) {
        this.mSfResponse = sfResponse;
    }

    public void setInterface(MobileScriptResultListener mobileScriptResultListener) {
        this.mobileScriptResultListener = mobileScriptResultListener;
    }

    public void setMobileScriptResult(boolean result) {
        mMobileScriptResult = result;
    }
}
