package cube;

/**
 * Engine 事件监听器。用于侦听 Engine 事件。
 */
public interface EngineListener {

}
