/*
 * Stand-in backend, Attendance area.
 */
package backend;

class AttendanceArea {

	static void register(final Backend b) {
	}
}
