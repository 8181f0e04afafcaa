// Stand-in for the Lancet AOP library (not served): how far a hook reaches; only ALL is used. No weaving runs here, so hooks only take effect where the code calls them itself.
package me.ele.lancet.base;

public enum Scope {
    ALL
}
