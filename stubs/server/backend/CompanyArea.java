/*
 * Stand-in backend, Company area.
 */
package backend;

class CompanyArea {

	static void register(final Backend b) {
	}
}
