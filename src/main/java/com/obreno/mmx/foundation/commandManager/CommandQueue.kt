/*
 * Holds commands in first-in, first-out order, and null commands are stored like any other.
 * nextCommand only peeks at the head, so callers must call dequeue to move past it.
 */
package com.obreno.mmx.foundation.commandManager

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import java.util.LinkedList
import java.util.Queue

class CommandQueue {

    private var commands: Queue<Command?> = LinkedList()

    fun enqueue(command: Command?) {
        PIMSLogger.v("command: $command")
        commands.offer(command)
    }

    fun dequeue() {
        PIMSLogger.v("-->")
        commands.poll()
    }

    /**
     * Returns null both when the queue is empty and when the head entry is itself null.
     */
    fun nextCommand(): Command? {
        PIMSLogger.v("-->")
        return commands.peek().also {
            PIMSLogger.d("<-- result: $it")
        }
    }
}
