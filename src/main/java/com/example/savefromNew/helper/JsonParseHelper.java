/*
 * Parses the JSON a server returns for a media link into lists of DownloadObject and reports them
 * through OnJSONParseFinishedListener. parseJSON picks one parser by searching the host text, and
 * that parser walks "meta", "thumb" and an item array. Every DownloadObject is built from values
 * run through substringRow to drop the JSON quoting. Per-item values such as thumb, duration and
 * filesize live in fields that each parser sets before use. The listener is called on the same
 * thread before parseJSON returns, and it gets the shared playlist list itself, not a copy.
 */
package com.example.savefromNew.helper;

import android.util.Log;

import com.example.savefromNew.model.DownloadObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Random;

/**
 * Turns the server's JSON into playlists, each a list of DownloadObject. The playlist list is a
 * field that is never cleared, so each parse on the same instance adds to the earlier playlists.
 */
public class JsonParseHelper {

    /**
     * The playlist being filled. Each parser swaps in a new list before filling it, so lists
     * already added to mAlPlaylistDownloadObjects are not changed later.
     */
    private ArrayList<DownloadObject> mAlDownloadObjects = new ArrayList<DownloadObject>();
    /**
     * Every parser returns this same list, so after the first successful parse mAlSendedPlaylist
     * refers to it too.
     */
    private ArrayList<ArrayList<DownloadObject>> mAlPlaylistDownloadObjects = new ArrayList<ArrayList<DownloadObject>>();
    /**
     * What the listener receives. It is left as it was when the host or row shape matches no
     * parser, so it then holds the previous result or its initial empty list.
     */
    private ArrayList<ArrayList<DownloadObject>> mAlSendedPlaylist = new ArrayList<ArrayList<DownloadObject>>();
    /**
     * Scratch values for the item being built, plus the host from the latest parseJSON call.
     */
    private String thumb, duration, subname, host;
    /**
     * True when the item's JSON text contains "no_audio" anywhere, as a key or as a value.
     */
    private boolean noAudio;
    private Random random;
    /**
     * 0 unless the item carries a size.
     */
    private long filesize;
    private OnJSONParseFinishedListener onJSONParseFinishedListener;

    /**
     * The listener must not be null, since parseJSON calls it without a check.
     */
    public JsonParseHelper(OnJSONParseFinishedListener onJSONParseFinishedListener) {
        this.onJSONParseFinishedListener = onJSONParseFinishedListener;
        random = new Random();
    }

    /**
     * Host checks run in order and the first match wins, so a host containing both "youtu" and
     * "vimeo" goes to the first branch. For soundcloud, 1tv and instagram, a row starting with "["
     * is read as a list of entries, and the row must not be empty because its first character is
     * read.
     */
    public void parseJSON(final String row, final String host) {
        this.host = host;
        if (host.contains("youtu")) mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        else if (host.contains("vimeo")) mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        else if (host.contains("soundcloud")) {
            String firstSymbol = row.substring(0, 1);
            // A row not starting with "[" is read as one object.
            if (firstSymbol.equals("[")) mAlSendedPlaylist = parseJsonSoundcloudPlaylist(row);
            else mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        } else if (host.contains("vk")) mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        else if (host.contains("1tv")) {
            // For 1tv only the array form is handled; any other row leaves mAlSendedPlaylist as it
            // was.
            String firstSymbol = row.substring(0, 1);
            if (firstSymbol.equals("[")) mAlSendedPlaylist = parseJson1TvPlaylist(row);
        } else if (host.contains("ntv")) {
            // NTV and vesti rows are always read as a single object.
            mAlSendedPlaylist = parseJsonNTVPlaylist(row);
        } else if (host.contains("vesti")) {
            mAlSendedPlaylist = parseJsonVestiPlaylist(row);
        } else if (host.contains("instagram")) {
            String firstSymbol = row.substring(0, 1);
            if (firstSymbol.equals("[")) mAlSendedPlaylist = parseJsonFromInstagramPlaylist(row);
            else mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        } else if (host.contains("facebook")) mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        else if (host.contains("dailymotion")) mAlSendedPlaylist = parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(row);
        else {
            Log.d("AAAAA", "incorrect url!");
        }
        // Called even when no branch parsed anything, with the earlier result or the initial empty
        // list.
        onJSONParseFinishedListener.onJSONParseFinished(mAlSendedPlaylist);
    }

    /**
     * Expects an array of entries, each with a "meta" object and a "url" array. Each entry becomes
     * one playlist of its object items, with title and duration from the entry's meta, while thumb
     * and subname are left "" and filesize 0.
     */
    private ArrayList<ArrayList<DownloadObject>> parseJsonSoundcloudPlaylist(String row) {
        JsonElement element = new JsonParser().parse(row);
        if (!element.toString().equals("")) {
            JsonArray entries = element.getAsJsonArray();
            for (int i = 0; i < entries.size(); i++) {
                mAlDownloadObjects = new ArrayList<>();
                JsonObject indexElement = entries.get(i).getAsJsonObject();
                JsonArray inside = indexElement.get("url").getAsJsonArray();
                JsonObject meta = indexElement.get("meta").getAsJsonObject();
                for (int k = 0; k < inside.size(); k++) {
                    // Items in the array that are not objects are skipped.
                    if (inside.get(k).isJsonObject()) {
                        JsonObject item = inside.get(k).getAsJsonObject();
                        thumb = "";
                        String link = item.get("url").toString();
                        String name = item.get("name").toString();
                        // Searches the item's whole JSON text, so "no_audio" counts whether it is
                        // a key or a value.
                        noAudio = item.toString().contains("no_audio");
                        String title = meta.get("title").toString();
                        filesize = 0;
                        subname = "";
                        duration = meta.get("duration").toString();
                        // Every text value goes through substringRow, including the fields set to
                        // "" just above, which it returns unchanged.
                        mAlDownloadObjects.add(new DownloadObject(substringRow(link), host, substringRow(name), substringRow(subname),
                                noAudio, substringRow(title), substringRow(thumb), filesize, substringRow(duration), false));
                    }
                }
                // Added even when no item qualified, so an entry can yield an empty playlist.
                mAlPlaylistDownloadObjects.add(mAlDownloadObjects);
            }

        }
        return mAlPlaylistDownloadObjects;
    }

    /**
     * Entries without an "action" array are skipped and add no playlist. For the rest, each action
     * item gives a name, a subname and the link in its attr object's "data-copy"; thumb comes from
     * the entry and duration is left "".
     */
    private ArrayList<ArrayList<DownloadObject>> parseJson1TvPlaylist(String row) {
        JsonElement element = new JsonParser().parse(row);
        if (!element.toString().equals("")) {
            JsonArray entries = element.getAsJsonArray();
            for (int i = 0; i < entries.size(); i++) {
                mAlDownloadObjects = new ArrayList<>();
                JsonObject indexElement = entries.get(i).getAsJsonObject();
                if (indexElement.get("action") != null) {
                    JsonArray inside = indexElement.get("action").getAsJsonArray();
                    JsonObject meta = indexElement.get("meta").getAsJsonObject();
                    for (int k = 0; k < inside.size(); k++) {
                        JsonObject item = inside.get(k).getAsJsonObject();
                        String name = item.get("name").toString();
                        subname = item.get("subname").toString();
                        String link = item.get("attr").getAsJsonObject().get("data-copy").toString();
                        noAudio = item.toString().contains("no_audio");
                        String title = meta.get("title").toString();
                        filesize = 0;
                        thumb = indexElement.get("thumb").toString();
                        duration = "";
                        if (indexElement.get("action") != null) {
                            mAlDownloadObjects.add(new DownloadObject(substringRow(link), host, substringRow(name), substringRow(subname),
                                    noAudio, substringRow(title), substringRow(thumb), filesize, substringRow(duration), false));
                        }
                    }
                    // One playlist for each entry that has "action".
                    mAlPlaylistDownloadObjects.add(mAlDownloadObjects);
                }
            }
        }
        return mAlPlaylistDownloadObjects;
    }

    /**
     * Expects one object with "meta", "thumb" and a "url" array.
     */
    private ArrayList<ArrayList<DownloadObject>> parseJsonNTVPlaylist(String row) {
        JsonElement element = new JsonParser().parse(row);
        if (!element.toString().equals("")) {
            mAlDownloadObjects = new ArrayList<>();
            JsonObject indexElement = element.getAsJsonObject();
            JsonObject meta = indexElement.get("meta").getAsJsonObject();
            JsonArray urls = indexElement.get("url").getAsJsonArray();
            for (int i = 0; i < urls.size(); i++) {
                JsonObject item = urls.get(i).getAsJsonObject();
                String link = item.get("url").toString();
                String name = item.get("name").toString();
                subname = item.get("subname").toString();
                noAudio = item.toString().contains("no_audio");
                String title = meta.get("title").toString();
                filesize = 0;
                thumb = indexElement.get("thumb").toString();
                duration = meta.get("duration").toString();
                // toString keeps the quotes around the thumb string, the substring drops them, and
                // "http:" is put in front, so a value starting with "//" gains a scheme. Unlike
                // the other fields, thumb does not go through substringRow here.
                mAlDownloadObjects.add(new DownloadObject(substringRow(link), host, substringRow(name), substringRow(subname),
                        noAudio, substringRow(title), "http:" +thumb.substring(1, thumb.length() - 1), filesize, substringRow(duration), false));
            }
            // The whole "url" array becomes a single playlist.
            mAlPlaylistDownloadObjects.add(mAlDownloadObjects);
        }
        return mAlPlaylistDownloadObjects;
    }

    /**
     * Same item shape as a 1tv entry but given as one object: one playlist built from its "action"
     * array, with each link from attr "data-copy" and duration set to "".
     */
    private ArrayList<ArrayList<DownloadObject>> parseJsonVestiPlaylist(String row) {
        JsonElement element = new JsonParser().parse(row);
        if (!element.toString().equals("")) {
            mAlDownloadObjects = new ArrayList<>();
            JsonObject indexElement = element.getAsJsonObject();
            JsonObject meta = indexElement.get("meta").getAsJsonObject();
            JsonArray action = indexElement.get("action").getAsJsonArray();
            for (int i = 0; i < action.size(); i++) {
                JsonObject item = action.get(i).getAsJsonObject();
                String name = item.get("name").toString();
                subname = item.get("subname").toString();
                String link = item.get("attr").getAsJsonObject().get("data-copy").toString();
                noAudio = item.toString().contains("no_audio");
                String title = meta.get("title").toString();
                filesize = 0;
                thumb = indexElement.get("thumb").toString();
                duration = "";
                mAlDownloadObjects.add(new DownloadObject(substringRow(link), host, substringRow(name), substringRow(subname),
                        noAudio, substringRow(title), substringRow(thumb), filesize, substringRow(duration), false));
            }
            mAlPlaylistDownloadObjects.add(mAlDownloadObjects);
        }

        return mAlPlaylistDownloadObjects;
    }


    /**
     * Used for most hosts. Only a JSON object is read; anything else adds no playlist and returns
     * the list as it was. "thumb" and "duration" are optional and become "" when absent.
     */
    private ArrayList<ArrayList<DownloadObject>> parseJsonFromYoutubeOrVimeoOrSoundcloudOrFacebook(String row) {
        JsonElement element = new JsonParser().parse(row);
        if (!element.toString().equals("") &&element.isJsonObject()) {
            mAlDownloadObjects = new ArrayList<>();
            JsonObject indexElement = element.getAsJsonObject();
            JsonObject meta = indexElement.get("meta").getAsJsonObject();
            if (indexElement.get("thumb") != null) thumb = indexElement.get("thumb").toString();
            else thumb = "";
            String title = meta.get("title").toString();

            if (meta.get("duration") != null) duration = meta.get("duration").toString();
            else duration = "";

            JsonArray inside = indexElement.getAsJsonArray("url");
            for (int k = 0; k < inside.size(); k++) {
                if (inside.get(k).isJsonObject()) {
                    JsonObject item = inside.get(k).getAsJsonObject();
                    String link = item.get("url").toString();
                    String name = item.get("name").toString();
                    // Subname and filesize are detected by searching the item's JSON text, not by
                    // looking up the key, so the word must appear in the item's text for the field
                    // to be read.
                    if (item.toString().contains("subname")) subname = item.get("subname").toString();
                    else subname = "";
                    // The size is parsed from the number's text, so 1048576 becomes 1048576L; a
                    // missing size gives 0.
                    if (item.toString().contains("filesize"))
                        filesize = Long.parseLong(item.get("filesize").toString());
                    else filesize = 0;
                    noAudio = item.toString().contains("no_audio");
                    mAlDownloadObjects.add(new DownloadObject(substringRow(link), host, substringRow(name), substringRow(subname),
                            noAudio, substringRow(title), substringRow(thumb), filesize, substringRow(duration), false));
                }
            }
            // The whole "url" array becomes one playlist.
            mAlPlaylistDownloadObjects.add(mAlDownloadObjects);
        }
        return mAlPlaylistDownloadObjects;
    }

    /**
     * Expects an array of objects shaped like the single-object form above. Each element becomes
     * its own playlist, and entries in its "url" array that are not objects are skipped.
     */
    private ArrayList<ArrayList<DownloadObject>> parseJsonFromInstagramPlaylist(String row) {
        JsonElement element = new JsonParser().parse(row);
        if (!element.toString().equals("")) {
            JsonArray entries = element.getAsJsonArray();
            for (int i = 0; i < entries.size(); i++) {
                mAlDownloadObjects = new ArrayList<>();
                // Each element must be an object, because getAsJsonObject is applied to it.
                JsonObject indexElement = entries.get(i).getAsJsonObject();

                JsonObject meta = indexElement.get("meta").getAsJsonObject();
                // thumb and duration are set again for every element, so one element's values do
                // not carry into the next.
                if (indexElement.get("thumb") != null) thumb = indexElement.get("thumb").toString();
                else thumb = "";
                String title = meta.get("title").toString();

                if (meta.get("duration") != null) duration = meta.get("duration").toString();
                else duration = "";

                JsonArray inside = indexElement.getAsJsonArray("url");
                for (int k = 0; k < inside.size(); k++) {
                    if (!inside.get(k).isJsonObject()) continue;
                    JsonObject item = inside.get(k).getAsJsonObject();
                    String link = item.get("url").toString();
                    String name = item.get("name").toString();
                    if (item.toString().contains("subname"))
                        subname = item.get("subname").toString();
                    else subname = "";
                    if (item.toString().contains("filesize"))
                        filesize = Long.parseLong(item.get("filesize").toString());
                    else filesize = 0;
                    noAudio = item.toString().contains("no_audio");
                    mAlDownloadObjects.add(new DownloadObject(substringRow(link), host, substringRow(name), substringRow(subname),
                            noAudio, substringRow(title), substringRow(thumb), filesize, substringRow(duration), false));
                }
                // One playlist per array element, empty when the element had no object items.
                mAlPlaylistDownloadObjects.add(mAlDownloadObjects);
            }
        }
        return mAlPlaylistDownloadObjects;
    }

    // Strips the surrounding quotes and the escapes left by JsonElement.toString()
    private String substringRow(String row) {
        // The check keeps "" as is, since fields set to "" go through here too. A JSON string
        // gives its text with the escapes undone, for example "say \"hi\"" becomes say "hi";
        // anything else loses its first and last characters.
        if (!row.equals("")) {
            JsonElement value = new JsonParser().parse(row);
            row = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : row.substring(1, row.length() - 1);
        }
        return row;
    }

    public interface OnJSONParseFinishedListener {
        void onJSONParseFinished(ArrayList<ArrayList<DownloadObject>> playlist);
    }

}
