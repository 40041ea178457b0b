// Part of the stand-in for the car maker's servers (see MakerServers): the car of the remote commands, a device.
package makerservers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * The cars with a real remote contract: the RCZ broker (Moquette on 127.0.0.1:8885, where the connector's
 * settings point) and the vehicles' side of it, which takes each command, applies it to the remote state of
 * the store's car of the command's VIN (the state that the vehicle status and remote LEV answers give), and
 * answers it with the command's correlation id and return code OK, half a second later as a car does (the
 * connector files a request just after publishing it). The start runs it beside the servers; a test stops it
 * in @After.
 */
public final class RemoteCar {

    /** The resources whose topics carry commands; the app's monitoring logs go on the same topics. */
    private static final List<String> COMMANDS = Arrays.asList("charging", "preconditioning", "wakeup", "horn", "lights", "doors");

    /** Each command taken, as "topic payload". */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    private final Server broker = new Server();
    private final ScheduledExecutorService answers = Executors.newSingleThreadScheduledExecutor();
    private MqttClient vehicle;

    private RemoteCar() {
    }

    /** Starts the broker and the vehicles of the servers' store. */
    public static RemoteCar start(MakerServers servers) throws Exception {
        return start(servers, (resource, action) -> {
        });
    }

    /** Starts the broker and the vehicles; {@code then} gets each command's resource and action once it is applied (under the store's lock). */
    public static RemoteCar start(MakerServers servers, BiConsumer<String, String> then) throws Exception {
        RemoteCar car = new RemoteCar();
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "8885");
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("allow_zero_byte_client_id", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("netty.channel_timeout.seconds", "3600");
        car.broker.startServer(new MemoryConfig(properties));

        car.vehicle = new MqttClient("tcp://127.0.0.1:8885", "vehicle", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        car.vehicle.connect(options);
        car.vehicle.subscribe("remote/from/cid/+/+", (topic, message) -> {
            String resource = topic.substring(topic.lastIndexOf('/') + 1);
            if (!COMMANDS.contains(resource)) return;
            String payload = new String(message.getPayload());
            car.commands.add(topic + " " + payload);
            JsonObject command = JsonParser.parseString(payload).getAsJsonObject();
            synchronized (servers.store) {
                JsonObject stored = servers.store.car(command.get("vin").getAsString());
                if (stored != null && stored.has("remote")) apply(stored.getAsJsonObject("remote"), resource, command);
                then.accept(resource, action(topic + " " + payload));
            }
            String correlationId = command.get("correlation_id").getAsString();
            car.answers.schedule(() -> {
                try {
                    car.vehicle.publish(topic.replace("remote/from/", "remote/to/"),
                            ("{\"correlation_id\": \"" + correlationId + "\", \"return_code\": \"OK\"}").getBytes(), 0, false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, 500, TimeUnit.MILLISECONDS);
        });
        return car;
    }

    /** What the command changes of the car's remote state; each command brings its data up to date. */
    private static void apply(JsonObject remote, String resource, JsonObject command) {
        JsonObject parameters = command.has("req_parameters") && command.get("req_parameters").isJsonObject()
                ? command.getAsJsonObject("req_parameters") : new JsonObject();
        String action = parameters.has("action") ? parameters.get("action").getAsString() : "";
        if (resource.equals("charging") && parameters.has("program")) {
            JsonObject program = parameters.getAsJsonObject("program");
            remote.addProperty("next_delayed_time", "PT" + program.get("hour").getAsInt() + "H" + program.get("minute").getAsInt() + "M");
        }
        if (resource.equals("charging") && action.equals("immediate") && remote.get("plugged").getAsBoolean()) {
            remote.addProperty("charging", "InProgress");
            remote.addProperty("charging_rate", 7);
        } else if (resource.equals("charging") && action.equals("delayed") && parameters.has("program")) {
            remote.addProperty("charging", "Stopped");
            remote.addProperty("charging_rate", 0);
        } else if (resource.equals("preconditioning")) {
            remote.addProperty("precond", action.equals("activate") ? "Enabled" : "Disabled");
            if (parameters.has("programs")) remote.add("programs", parameters.get("programs"));
        } else if (resource.equals("doors")) {
            remote.addProperty("locked", action.equals("lock"));
        }
        // stamped after the data it replaces, even within the same second
        remote.addProperty("updated_at", Math.max(Instant.now().getEpochSecond(), remote.get("updated_at").getAsLong() + 1));
    }

    /** The command's resource (the last part of its topic). */
    public static String resource(String command) {
        String topic = command.substring(0, command.indexOf(' '));
        return topic.substring(topic.lastIndexOf('/') + 1);
    }

    /** The command's payload. */
    public static JsonObject payload(String command) {
        return JsonParser.parseString(command.substring(command.indexOf(' ') + 1)).getAsJsonObject();
    }

    /** The command's action (its request parameters' "action"), or null. */
    public static String action(String command) {
        JsonElement parameters = payload(command).get("req_parameters");
        if (parameters == null || !parameters.isJsonObject() || !parameters.getAsJsonObject().has("action")) return null;
        return parameters.getAsJsonObject().get("action").getAsString();
    }

    public void stop() throws Exception {
        if (vehicle != null && vehicle.isConnected()) vehicle.disconnectForcibly(100);
        answers.shutdownNow();
        broker.stopServer();
    }
}
