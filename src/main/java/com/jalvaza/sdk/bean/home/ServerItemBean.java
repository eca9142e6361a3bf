/*
 * One entry of a server-opening list, holding a server name and a start time kept twice, once as
 * text and once as a long timestamp.
 */
package com.jalvaza.sdk.bean.home;

/**
 * 开服表中的每个bean
 *
 */
public class ServerItemBean {
    private String server_name;
    private String star_time;
    /**
     * Set apart from star_time; nothing here keeps the two in step, and it reads 0 until set.
     */
    private long star_timestamp;

    public long getStar_timestamp() {
        return star_timestamp;
    }

    public void setStar_timestamp(long star_timestamp) {
        this.star_timestamp = star_timestamp;
    }

    public String getStar_time() {
        return star_time;
    }

    public void setStar_time(String star_time) {
        this.star_time = star_time;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
