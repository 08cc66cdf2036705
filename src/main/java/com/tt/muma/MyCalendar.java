/*
 * Pairs a name with an id; toString returns the name, so list widgets display it.
 */
package com.tt.muma;

class MyCalendar {
    public String name;
    public String id;

    public MyCalendar(String _name, String _id) {
        name = _name;
        id = _id;
    }

    public String toString() {
        return name;
    }
}
