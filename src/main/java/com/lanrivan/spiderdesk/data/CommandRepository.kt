/*
 * Writes remote device commands as documents into the Firestore collection "device_commands" and
 * reports each outcome as a CommandResult. Each of the four helpers builds a RemoteCommand for one
 * command type, tagged with the caller's user id, and passes it to sendCommand. sendCommand turns
 * it into a document whose status starts as "pending".
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.firestore.FirebaseFirestore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

@Singleton
class CommandRepository @Inject constructor() {
    
    /**
     * Taken from the default Firestore instance when the singleton is constructed, so every
     * command goes to the same database.
     */
    private val db = FirebaseFirestore.getInstance()
    /**
     * One collection reference is shared by all writes; add() lets Firestore generate each
     * document id.
     */
    private val commandsCollection = db.collection("device_commands")
    
    // URL do servidor Hub
    private val hubServerUrl = "https://hub.example"
    
    /**
     * Envia comando para dispositivo via Firebase
     */
    suspend fun sendCommand(command: RemoteCommand): CommandResult {
        // Every exception from the write, except coroutine cancellation, is returned as success
        // = false rather than thrown; error may be null.
        return try {
            // Grava comando no Firebase
            commandsCollection.add(
                mapOf(
                    "deviceId" to command.deviceId,
                    "commandType" to command.commandType.name,
                    "payload" to command.payload,
                    "createdAt" to command.createdAt,
                    "createdBy" to command.createdBy,
                    "status" to "pending"
                )
            ).await()
            
            // Success is reported only after await() returns, meaning the add task has completed;
            // error stays null here.
            CommandResult(
                success = true,
                message = "Command sent successfully"
            )
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working, because the general catch below
            // would otherwise turn it into a failed result.
            throw e
        } catch (e: Exception) {
            CommandResult(
                success = false,
                error = e.message
            )
        }
    }
    
    suspend fun rebootDevice(deviceId: String, userId: String): CommandResult {
        // Payload and createdAt are not passed, so RemoteCommand's defaults fill them.
        val command = RemoteCommand(
            deviceId = deviceId,
            commandType = RemoteCommandType.REBOOT,
            createdBy = userId
        )
        return sendCommand(command)
    }
    
    suspend fun shutdownDevice(deviceId: String, userId: String): CommandResult {
        val command = RemoteCommand(
            deviceId = deviceId,
            commandType = RemoteCommandType.SHUTDOWN,
            createdBy = userId
        )
        return sendCommand(command)
    }
    
    suspend fun sendMessage(deviceId: String, message: String, userId: String): CommandResult {
        // The text is stored in the payload under the key "message".
        val command = RemoteCommand(
            deviceId = deviceId,
            commandType = RemoteCommandType.MESSAGE,
            payload = mapOf("message" to message),
            createdBy = userId
        )
        return sendCommand(command)
    }
    
    suspend fun wakeOnLan(deviceId: String, macAddress: String, userId: String): CommandResult {
        // The MAC string is stored as given, with no format check here.
        val command = RemoteCommand(
            deviceId = deviceId,
            commandType = RemoteCommandType.WAKE_ON_LAN,
            payload = mapOf("macAddress" to macAddress),
            createdBy = userId
        )
        return sendCommand(command)
    }
}
