/*
 * Holds the start-up reply: when the rank list last changed, whether ads are on, a count of new
 * spots, and the latest release. The two nested types carry the ad's content and period and the
 * release's version and download link.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * The start-up config. Times are in seconds.
 */
public class Initialization implements JSONBean {
    public long rank_list_update_time;
    public boolean ad_on;
    public Ad ad;
    public int new_ipa_count;
    public CurrentRelease current_release;

    public long getRank_list_update_time() {
        return rank_list_update_time;
    }

    public boolean isAd_on() {
        return ad_on;
    }

    public Ad getAd() {
        return ad;
    }

    public int getNew_ipa_count() {
        return new_ipa_count;
    }

    public CurrentRelease getCurrent_release() {
        return current_release;
    }

    public static class Ad implements JSONBean {
        public String image;
        public String url;
        public String content;
        /**
         * start_time and end_time bound the ad's period; nothing here checks them against the
         * clock or against ad_on.
         */
        public long start_time;
        public long end_time;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }

    public static class CurrentRelease implements JSONBean {
        /**
         * Held as a double, so comparing it with an int version code widens the int, e.g. 12 ==
         * 12.0.
         */
        public double version_code;
        public String version_name;
        public String download_url;

        public double getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
