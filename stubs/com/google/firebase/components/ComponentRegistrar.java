// Stand-in for Firebase components (a Firebase service; not rebuilt): a registrar lists the components it provides.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {

    List<Component<?>> getComponents();
}
