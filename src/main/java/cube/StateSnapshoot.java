package cube;

/**
 * Session 状态快照。
 *
 */
public class StateSnapshoot {
}
