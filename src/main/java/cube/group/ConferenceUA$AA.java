package cube.group;

class ConferenceUA$AA implements ConferenceUA$CallBack<Object> {
	final ConferenceUA conferenceUA;

	ConferenceUA$AA(ConferenceUA conferenceUA) {
		this.conferenceUA = conferenceUA;
	}

	public void call(Object... args) {
	}
}
