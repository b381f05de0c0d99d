// Stand-in for UserVoice's Config: the feedback site and forum the app sets up.
package com.uservoice.uservoicesdk;

public class Config {

    private final String site;
    private int forumId;

    public Config(String site) {
        this.site = site;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }
}
