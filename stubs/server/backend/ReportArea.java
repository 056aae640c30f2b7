/*
 * Stand-in backend, Report area.
 */
package backend;

class ReportArea {

	static void register(final Backend b) {
	}
}
