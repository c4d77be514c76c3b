/*
 * Queues a one-time background job that uploads local log files, passing the device's available
 * memory as input.
 */
package com.peldeno.cc.imservice.manager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.worker.UploadLogFileWorker;

public class IMLogManager {
    public static void uploadLocalLog(Context context) {
        int availableMem = DeviceUtils.getAvailableMem(context);

        // The memory figure is stored as a string, so whoever reads this key gets text, not an
        // int.
        Data inputData = new Data.Builder()
                .putString("available-Mem", availableMem + "")
                .build();

        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(UploadLogFileWorker.class)
                        .setInputData(inputData)
                        .build();

        // enqueue returns at once; WorkManager runs the worker later on its own schedule.
        WorkManager.getInstance(context).enqueue(uploadWorkRequest);
    }
}
