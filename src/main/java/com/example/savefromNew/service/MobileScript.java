/*
 * Holds three fixed HTML pages as string constants and hands them out through static getters. Two
 * of them are bridge pages: their script defines window.sf, whose result handlers turn any object
 * they receive into JSON and pass it to getInfo on a global object named android. Their iframe
 * loads the savefrom_response page from the local server on port 8080. The third page is an empty
 * placeholder.
 */
package com.example.savefromNew.service;

class MobileScript {

    /**
     * Empty page that the local server returns for any request it does not route explicitly.
     */
    private static final String mFavicon = "<html><head><meta name=\"viewport\" content=\"width=device-width, minimum-scale=0.1\"><title>favicon.ico (16×16)</title></head><body></body></html>";

    /**
     * finishRequest and enableElement do nothing, so a response script can call them without
     * errors; for example, show({a:1}) calls android.getInfo with the string {"a":1}.
     */
    private static final String mMobileScript = "<html>\n" +
        "<head>\n" +
        "    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
        "</head>\n" +
        "<body>\n" +
        "<script type=\"text/javascript\">\n" +
        "    window.sf = {\n" +
        "         finishRequest:function(){},\n" +
        "         enableElement: function(){},\n" +
        "         audioResult : {\n" +
        "            show:function(param){android.getInfo(JSON.stringify(param))}\n" +
        "         },\n" +
        "         videoResult : {\n" +
        "            show:function(param){android.getInfo(JSON.stringify(param))}\n" +
        "         }\n" +
        "    }\n" +
        "\n" +
        "\n" +
        "</script>\n" +
        "<div id=\"sf_result\">hi there</div>\n" +
        "<iframe name=\"sf_frame\" src=\"http://localhost:8080/android_asset/savefrom_response.html\"></iframe>\n" +
        "</body>\n" +
        "</html>";



    /**
     * Same bridge as above, plus showRows, which passes only rows on to show and drops hosting.
     */
    private static final String mPlaylistsMobileScript = "<html>\n" +
    "<head>\n" +
    "    <meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
    "</head>\n" +
    "<body>\n" +
    "<script type=\"text/javascript\">\n" +
    "window.sf = {\n" +
    "  finishRequest:function(){},\n" +
    "  enableElement: function(){},\n" +
    "  videoResult : {\n" +
    "    showRows: function(rows, hosting) {\n" +
    "      this.show(rows);\n" +
    "    },\n" +
    "    show: function(param){\n" +
    "      android.getInfo(JSON.stringify(param));\n" +
    "    }\n" +
    "  },\n" +
    "  audioResult : {\n" +
    "    showRows: function(rows, hosting) {\n" +
    "      this.show(rows);\n" +
    "    },\n" +
    "    show: function(param){\n" +
    "      android.getInfo(JSON.stringify(param));\n" +
    "    }\n" +
    "  }\n" +
    "};\n" +
    "</script>\n" +
    "<div id=\"sf_result\">hi there</div>\n" +
    "<iframe name=\"sf_frame\" src=\"http://localhost:8080/android_asset/savefrom_response.html\"></iframe>\n" +
    "</body>\n" +
    "</html>";

    static String getFavicon(){
        return mFavicon;
    }

    static String getMobileScript(){
        return mMobileScript;
    }

    public static String getPlaylistsMobileScript(){
        return mPlaylistsMobileScript;
    }
}
