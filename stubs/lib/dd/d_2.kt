// Stand-in for an obfuscated marker annotation of an outside library that no registry serves; the app only
// puts it on a class, so it has no members.
package dd

annotation class d_2
