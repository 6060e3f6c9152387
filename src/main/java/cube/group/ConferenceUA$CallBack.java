package cube.group;

public interface ConferenceUA$CallBack<T> {
	void call(T... args);
}
