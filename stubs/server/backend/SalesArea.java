/*
 * Stand-in backend, Sales area.
 */
package backend;

class SalesArea {

	static void register(final Backend b) {
	}
}
