/*
 * Describes one image bucket by id, name and URI, with identity based only on the bucket id.
 */
package com.mitevia.qcsuser.model;

import java.io.Serializable;

public class AlbumBean implements Serializable {
    /**
     * Not set by the constructor; it stays 0 until setTotal is called.
     */
    private int total = 0;
    public String bucketUrl = null;
    public int bucketId;
    public String bucketName;

    public AlbumBean(int id, String name,String uriAsString) {
        this.bucketId = id;
        this.bucketName = ensureNotNull(name);
        this.bucketUrl = uriAsString;
    }
    /**
     * Matches equals: two beans with the same bucketId share a hash, so a HashSet keeps one entry
     * per bucket even if names or URLs differ.
     */
    @Override
    public int hashCode() {
        return this.bucketId;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof AlbumBean){
            AlbumBean entry = (AlbumBean)object;
            return (this.bucketId == entry.bucketId);
        }else{
            return false;
        }
    }

    /**
     * Turns null into an empty string, so bucketName is never null after construction.
     */
    public static String ensureNotNull(String value) {
        if (value == null) {
            value = "";
        }
        return value;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
