/*
 * Stand-in backend, Visit area.
 */
package backend;

class VisitArea {

	static void register(final Backend b) {
	}
}
