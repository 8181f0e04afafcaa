// Stand-in for Firebase components (a Firebase service; not rebuilt): one component a registrar lists; it carries nothing here.
package com.google.firebase.components;

public final class Component<T> {

    private Component() {
    }
}
