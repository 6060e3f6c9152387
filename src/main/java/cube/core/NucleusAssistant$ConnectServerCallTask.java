package cube.core;

import java.net.InetSocketAddress;
import java.util.TimerTask;

import net.cellcloud.talk.TalkCapacity;
import net.cellcloud.talk.TalkService;

class NucleusAssistant$ConnectServerCallTask extends TimerTask {
	final NucleusAssistant assistant;

	NucleusAssistant$ConnectServerCallTask(NucleusAssistant assistant) {
		this.assistant = assistant;
	}

	public void run() {
		boolean isCalled = true;
		if ((!TalkService.getInstance().isCalled("CubeSignaling"))
				|| (!TalkService.getInstance().isCalled("CubeMessaging"))
				|| (!TalkService.getInstance().isCalled("CubeMaster"))) {
			isCalled = false;
		}

		if (!isCalled) {
			InetSocketAddress address = new InetSocketAddress(this.assistant.host, this.assistant.port);

			this.assistant.handUpCall();

			TalkCapacity capacity = new TalkCapacity(10, 5000L);
			isCalled = TalkService.getInstance().call(this.assistant.identifiers, address, capacity);
		}
		this.assistant.releaseConnectTimer();
	}
}
