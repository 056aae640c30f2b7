/*
 * Stand-in backend, Customer area.
 */
package backend;

class CustomerArea {

	static void register(final Backend b) {
	}
}
