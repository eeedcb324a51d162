package android.a;

/**
 * Stand-in for the data binding library's binding component (obfuscated as d). The app binds
 * through no component, so it has no members.
 */
public interface d {
}
