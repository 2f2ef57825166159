/*
 * Holds no fields or logic, so instances differ only by their type.
 */
package com.example.savefromNew.event;

public class NoSDCardEvent {

    public NoSDCardEvent() {
    }
}
