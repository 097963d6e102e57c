package co.brivitia.minihabits;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Restores the app's database from Drive through a chain of callbacks. It lists the root folder,
 * looks for the "ForMinihabitsApp" folder, and opens a picker inside it that shows only
 * application/x-sqlite3 files. The chosen file is then copied over minihabits.sqlite in the app's
 * database directory.
 */
public class RestoreActivity extends BaseDriveActivity {

    private DriveId driveId;

    // root 폴더를 불러오고, 하위 폴더들 리스트를 얻어오기 위한 콜백
    private final ResultCallback<DriveApi.DriveIdResult> rootFolderCallback = new
            ResultCallback<DriveApi.DriveIdResult>() {
                // On failure a toast is shown and the chain stops here; the activity is not
                // finished.
                @Override
                public void onResult(DriveApi.DriveIdResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showToast("Cannot find DriveId. Are you authorized to view this file?");
                        return;
                    }

                    // root 폴더 하위의 파일 리스트를 획득하기 위한 api
                    result.getDriveId().asDriveFolder().listChildren(getApiClient())
                            .setResultCallback(fileListCallback);
                }
            };

    // root 폴더 하위 리스트를 받아와서 ForMinihabitsApp 폴더가 있는지 확인
    private final ResultCallback<DriveApi.MetadataBufferResult> fileListCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {
                    // 실패 처리,
                    if (!result.getStatus().isSuccess()) {
                        showToast("Problem while retrieving files");
                        return;
                    }

                    // 성공한 callback 결과 metaDatabuffer 형태로 저장
                    MetadataBuffer metadatabuffer = result.getMetadataBuffer();
                    // metaDatabuffer 개수만큼 검색
                    int n = metadatabuffer.getCount();
                    boolean existAppFolder = false;
                    // driveId is overwritten for every entry scanned, and the loop breaks right
                    // after a match. It therefore holds the app folder's id only when
                    // existAppFolder is true. When nothing matches it holds the last entry's id,
                    // but that branch never reads it.
                    for (int i = 0; i < n; i++) {

                        // metadata형태로 가져오고 일부정보로 String 형태로 폴더 이름을 가져옴
                        Metadata metadata = metadatabuffer.get(i);

                        String folderName = metadata.getDescription();
                        // Drive Id를 획득
                        driveId = metadata.getDriveId();

                        // The null check comes first, so an entry without a name is skipped
                        // instead of throwing.
                        if (null != folderName && folderName.equals("ForMinihabitsApp")) {
                            existAppFolder = true;
                            break;
                        }
                    }
                    metadatabuffer.release();
                    // FolderName이 ForMinihabitsApp이 있을시 기존의 폴더에서 파일을 고르고 없을 시 알린 뒤 종료
                    Log.v("RestoreActivity", "existAppFolder[" + existAppFolder + "]");
                    if (existAppFolder == true) {
                        Log.v("CreateFolderActivity", "folder is alreay exist!");
                        // Drive UI에서 파일을 열기 위한 IntentSender생성
                        OpenFileActivityBuilder builder = Drive.DriveApi.newOpenFileActivityBuilder();
                        builder.setActivityStartFolder(driveId);
                        // MIME 타입으로 필터링 된 파일을 보여주기 위해서 mime타입을 재설정
                        builder.setMimeType(new String[]{"application/x-sqlite3"});

                        IntentSender intentSender = builder.build(getApiClient());
                        // The request code 1 passed below is the one onActivityResult handles;
                        // changing one means changing the other.
                        try {
                            // 결과를 돌려받기 위해 intent sender를 시작
                            startIntentSenderForResult(intentSender, 1, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.w("RestoreActivity", "Unable to send intent", e);
                        }
                    }
                    // 백업한 데이터 없으면 메세지 통해서 알림.
                    else {
                        showToast(getResources().getString(R.string.restore_before_msg));
                        finish();
                    }
                }
            };


    /**
     * Calls the base implementation first, then requests the root folder; the restore continues in
     * rootFolderCallback.
     */
    @Override
    public void onConnected(Bundle savedInstanceState) {
        super.onConnected(savedInstanceState);



        Drive.DriveApi.fetchDriveId(getApiClient(), "root")
                .setResultCallback(rootFolderCallback);


    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1:
                // A cancelled picker or missing data finishes the activity without touching the
                // database. The picked file's id comes back under the extra key
                // "response_drive_id".
                Log.v("RestoreActivity", "*data = " + data);
                // 파일 선택 화면에서 반환된 데이터를 받아서 작업하도록 함.
                if (resultCode == RESULT_OK && data != null) {
                    // 성공적으로 선택된 경우 DriveId 받기
                    DriveId driveId = data.getParcelableExtra("response_drive_id");
                    // 해당 Drive File을 열고 내용을 받아옴
                    driveId.asDriveFile().open(getApiClient(), DriveFile.MODE_READ_ONLY, null)
                            .setResultCallback(downloadCallback);
                } else {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    // onActivityResult상태로 돌아가서 선택된 파일이 있으면 다운 없으면 end, 다운받으면 inputstream으로 읽기 시작하면서 outFileStream으로 저장되는 구조
    private ResultCallback<DriveApi.DriveContentsResult> downloadCallback = new
            ResultCallback<DriveApi.DriveContentsResult>() {
                // finish runs whether or not the copy throws. A failed result, though, only shows
                // a toast and leaves the activity open.
                @Override
                public void onResult(DriveApi.DriveContentsResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showToast(getResources().getString(R.string.restore_err_msg));
                        return;
                    }

                    FileInputStream input = null;
                    FileOutputStream outFileStream = null;
                    // 앱의 데이터베이스 파일 경로
                    File file = getApplicationContext().getDatabasePath("minihabits.sqlite");
                    // The download goes to this file first and replaces the database only when whole.
                    File copy = new File(file.getPath() + ".restore");

                    // 존재 하는지를 확인
                    if (!file.exists() == true) {
                        // Only reached when the database file is missing; an empty file is created
                        // in its place. An IOException here is printed and the copy still runs.
                        file.delete();
                        try {
                            // 지정된 폴더 경로에 새로운 파일을 만든다.
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    DriveContents driveContents = result.getDriveContents();

                    try {
                        // parcelfiledescriptor를 사용하여 file descriptor형태로 읽음
                        ParcelFileDescriptor pfd = driveContents.getParcelFileDescriptor();
                        input = new FileInputStream(pfd.getFileDescriptor());
                        // The restored file replaces the database whole rather than merging.
                        outFileStream = new FileOutputStream(copy);

                        // 바이트 단위로 읽기 시작하여 outFileStream에 파일로 적용
                        byte buf[] = new byte[1024];
                        int len;
                        // 다 읽을때까지 반복!
                        while ((len = input.read(buf)) > 0) {
                            // read returns -1 at end of stream, which ends the loop; each pass
                            // copies at most 1024 bytes.
                            outFileStream.write(buf, 0, len);
                        }
                        // os 버퍼 플러시, os 버퍼를 플러쉬 해야함
                        outFileStream.flush();
                        outFileStream.close();
                        input.close();
                        copy.renameTo(file);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.restore_err_msg));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast(getResources().getString(R.string.restore_err_msg));
                    } finally {
                        try {
                            if (outFileStream != null) outFileStream.close();
                            if (input != null) input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        copy.delete();
                    }

                    finish();

                }
            };






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
    }

}
