/*
 * Keeps only the id of a poll the user has voted in.
 */
package com.ralvotor.whitelabel.polls;

/** A poll the user has voted in; it is not shown again. */
public class VotedPoll {
    private final String id;

    public VotedPoll(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
