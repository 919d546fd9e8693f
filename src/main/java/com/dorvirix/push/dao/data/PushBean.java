/*
 * Row of the push_data table: type is its primary key and content the stored text, filled from
 * cursors and written back by PushBeanDao.
 */
package com.dorvirix.push.dao.data;

public class PushBean {
    private String type;
    private String content;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PushBean{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
