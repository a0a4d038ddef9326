/*
 * One message of the box: subject, text, creation time, an optional image, and share and detail
 * links. Each field has a getter and a setter, so a message can be filled by the parser or built
 * by hand; the nested Image gives the picture's url and size.
 */
package cn.briletia.tickets.model.json;

import cn.briletia.common.json.JSONBean;

/**
 * A message of the message box. create_time is in seconds; direct_open 1 opens detail_url at once.
 */
public class Message implements JSONBean {
    public int id;
    public String subject;
    public String content;
    /**
     * Seconds, so multiply by 1000 before building a java.util.Date.
     */
    public long create_time;
    public Image image;
    public int direct_open;
    public String share_url;
    public String detail_url;

    public int getId() {
        return id;
    }

    /**
     * None of the setters checks its value; they only assign.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getDirect_open() {
        return direct_open;
    }

    public void setDirect_open(int direct_open) {
        this.direct_open = direct_open;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    /**
     * The width and height arrive with the url, so the picture's size is known before the picture
     * itself is downloaded.
     */
    public static class Image implements JSONBean {
        public String url;
        public int width;
        public int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
