/*
 * Checks GenericCoreComponent's get and subscribe paths with a test command. Every call gets
 * this::answer as its callback, which pushes each answer map into a blocking queue. next waits for
 * the following answer, so answers may arrive on another thread without the test racing them. The
 * component is initialized once per test instance, before any test method runs.
 */
package com.obreno.mmx.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.mmx.foundation.commandManager.Command;
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent;
import com.obreno.mmx.foundation.tools.CommandName;
import com.obreno.mmx.foundation.tools.CommandType;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A component answers its API calls through the commands registered for them. */
@RunWith(RobolectricTestRunner.class)
public class GenericCoreComponentTest {

    /**
     * This command reads the "value" parameter, reports it back under "echo" through success, and
     * then invokes the callback it was given.
     */
    static class EchoCommand extends Command {
        @Override
        public Object execute(Function0<Unit> callback, Continuation<? super Unit> continuation) {
            success(Collections.singletonMap("echo", getParameters().get("value")));
            callback.invoke();
            return Unit.INSTANCE;
        }
    }

    /**
     * Field initializers and the instance initializer run in declaration order, so the component
     * already exists when initialize is called.
     */
    private final GenericCoreComponent component = new GenericCoreComponent(RuntimeEnvironment.getApplication());
    private final LinkedBlockingQueue<Map<String, ?>> answers = new LinkedBlockingQueue<>();

    {
        component.initialize(RuntimeEnvironment.getApplication(), Collections.emptyMap(), it -> Unit.INSTANCE);
    }

    private Map<String, ?> next() throws InterruptedException {
        // poll returns null after 30 seconds, so a missing answer makes the test fail on the null
        // map instead of hanging.
        return answers.poll(30, TimeUnit.SECONDS);
    }

    private Unit answer(Map<String, ?> it) {
        answers.add(it);
        return Unit.INSTANCE;
    }

    @Test
    public void getRunsTheRegisteredCommand() throws Exception {
        component.getCommandManager().fillCommandMapper(new EchoCommand(), new CommandName("pims.test.echo"), CommandType.Get.INSTANCE);
        // The returned id must equal the transactionId carried by the answer, which ties the
        // answer to this call.
        String id = component.get("pims.test.echo", Collections.singletonMap("value", "a"), this::answer);
        Map<String, ?> answer = next();
        assertEquals("SUCCEEDED", answer.get("status"));
        assertEquals(id, answer.get("transactionId"));
        assertEquals(Collections.singletonMap("echo", "a"), answer.get("result"));
    }

    @Test
    public void unsupportedApiFails() throws Exception {
        // No command is registered under this name, and the parameters are null.
        component.get("pims.test.other", null, this::answer);
        Map<String, ?> answer = next();
        assertEquals("FAILED", answer.get("status"));
        // The code comes back as the Double 2002.0, so the comparison has to use a floating value
        // and not an int.
        assertEquals(2002.0, ((Map<?, ?>) answer.get("error")).get("code"));
    }

    @Test
    public void subscriptionsGetOnlyTheResultsMatchingTheirParameters() throws Exception {
        component.subscribe("pims.test.event", Collections.singletonMap("vin", "V1"), this::answer);
        // The subscription is acknowledged with its own SUCCEEDED answer before any result is
        // sent.
        assertEquals("SUCCEEDED", next().get("status"));
        CommandName name = new CommandName("pims.test.event");
        // The result tagged vin V2 does not match the subscription's vin V1, so it must not be
        // delivered; the one tagged V1 must be.
        component.getSubscriptionManager().notifyResult(name, Collections.singletonMap("n", 1), Collections.singletonMap("vin", "V2"));
        component.getSubscriptionManager().notifyResult(name, Collections.singletonMap("n", 2), Collections.singletonMap("vin", "V1"));
        Map<String, ?> answer = next();
        assertEquals("RESULT", answer.get("status"));
        // The int 1 or 2 put into the result comes back as a Double.
        assertEquals(Collections.singletonMap("n", 2.0), answer.get("result"));
        // An empty queue shows that only one result, the matching one, was delivered.
        assertTrue(answers.isEmpty());
    }
}
