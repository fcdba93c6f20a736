/*
 * A LeanCloud "Topic" object that gives its name and the URL of its "cover" file for the topic
 * grid.
 */
package com.valdafen.ancientbooks.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Topic")
public class Topic extends AVObject {
    public Topic() {
    }

    public String getName() {
        return getString("name");
    }

    public String getCover() {
        return getAVFile("cover").getUrl();
    }
}
