/*
 * Retrofit service with one POST call that sends an AppVersionParam body and emits the wrapped
 * AppVersionModel reply as an RxJava Observable.
 */
package app.update

import com.brilano.net.model.Response
import com.kk.filehelper.entity.AppVersionModel
import com.kk.filehelper.entity.AppVersionParam
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface UpdateApi {
    @POST("sys/remoteAppVersion/update")
    fun checkVersion(@Body param: AppVersionParam): Observable<Response<AppVersionModel>>
}
