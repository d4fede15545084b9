// Stand-in for the game's gizmo properties (GizmoProperties): returned by gizmo calls, no members used.
package net.minecraft;

public class class_12178 {
}
