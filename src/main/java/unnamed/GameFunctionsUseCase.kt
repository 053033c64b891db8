/*
 * Fetches game-function settings for the configured client ID and copies the guest-login and
 * open-register switches into global Config flags, leaving both flags unchanged on failure or null
 * data.
 */
package unnamed

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.repositories.PlatformRepository
import kotlinx.coroutines.flow.last

class GameFunctionsUseCase (private val rep: PlatformRepository = PlatformRepository()){

    suspend fun execute(){
        val clientID = Config.unityConfig.clientID
        // Only the flow's final emission is used; last() throws if the flow emits nothing.
        val response = rep.fetchGameFunctions(clientID).last()
        when(response){
            is Result.Success -> {
                response.data?.let { data ->
                    Config.IS_OPEN_GUEST = data.isGuestLoginEnabled()
                    Config.IS_OPEN_REGISTER = data.isOpenRegister()
                }
            }
            else ->{
            }
        }
    }
}
