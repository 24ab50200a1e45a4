// Stand-in under the scrambled name (org.a.a.a.b.du) of an atom of the JLaTeXMath formula tree: the
// program only keeps it as the element of a LatexNode, so it has no members.
package org.a.a.a.b;

public class du {
}
