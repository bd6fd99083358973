/*
 * Serializable holder for a note's id, title, due time, finished flag and list position, with
 * plain getters and setters. Its natural order is the one used to sort note lists.
 */
package com.example.unique.loveList.model;

import java.io.Serializable;

/**
 * One row of the note table. Unfinished notes (finish 0) sort before finished ones, then by
 * position ascending.
 */
public class Note implements Serializable, Comparable<Note> {
    private int id;
    private String title;
    /**
     * Due time in epoch milliseconds.
     */
    private long time;
    /**
     * compareTo orders by this value first, by plain integer order, so 0 sorts before 1.
     */
    private int finish;
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(Note o) {
        if (finish != o.finish) {
            return Integer.compare(finish, o.finish);
        }
        return Integer.compare(position, o.position);
    }
}
