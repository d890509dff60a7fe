package fake.call.girls.girlfriend;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into a file. Uncompressed, it reads 16-bit mono PCM through AudioRecord
 * and writes a WAV file whose RIFF header sizes are filled in when the recording stops.
 * Compressed, MediaRecorder writes AMR audio in a 3GP container instead.
 */
public class AudioRecorderWav {

	/**
	 * Each call checks the state first; a call out of order sets ERROR instead of throwing, and
	 * setOutputFile just ignores it.
	 */
	private enum State { INITIALIZING, READY, RECORDING, ERROR, STOPPED }

	static final int SAMPLE_RATE = 44100;
	static final short CHANNELS = 1;
	static final short BITS = 16;
	/**
	 * 12 bytes of RIFF chunk header, 24 of fmt chunk and 8 of data chunk header.
	 */
	static final int HEADER_SIZE = 44;

	private final boolean comprimido;
	private AudioRecord audioRecorder;
	private MediaRecorder mediaRecorder;
	private String rutaSalida;
	private RandomAccessFile escritor;
	private Thread hilo;
	/**
	 * Volatile so the recording thread sees the false that stop() writes.
	 */
	private volatile boolean grabando;
	/**
	 * Written only by the recording thread; stop() reads it after join(), which makes the last
	 * value visible.
	 */
	private int bytesDatos;
	private int tamBuffer;
	private State estado;

	public static AudioRecorderWav getInstance(boolean recordingCompressed) {
		return new AudioRecorderWav(recordingCompressed);
	}

	private AudioRecorderWav(boolean recordingCompressed) {
		comprimido = recordingCompressed;
		if (comprimido) {
			mediaRecorder = new MediaRecorder();
			configura_media_recorder();
		} else {
			// At least a tenth of a second per read, so the loop does not spin on tiny buffers.
			tamBuffer = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * CHANNELS * BITS / 8 / 10);
			// The floor above is 44100 * 1 * 16 / 8 / 10 = 8820 bytes; the AudioRecord gets the
			// same buffer size.
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, tamBuffer);
		}
		estado = State.INITIALIZING;
	}

	/**
	 * MediaRecorder needs source, then format, then encoder in this order; reset() clears them, so
	 * this runs again after it.
	 */
	private void configura_media_recorder() {
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}

	/**
	 * Outside INITIALIZING the path is ignored.
	 */
	public void setOutputFile(String ruta) {
		if (estado == State.INITIALIZING) {
			rutaSalida = ruta;
			if (comprimido) {
				mediaRecorder.setOutputFile(ruta);
			}
		}
	}

	/**
	 * Opens the output file; an uncompressed recording starts with a header that claims no data.
	 */
	public void prepare() {
		if (estado != State.INITIALIZING || rutaSalida == null) {
			estado = State.ERROR;
			return;
		}
		try {
			if (comprimido) {
				mediaRecorder.prepare();
			} else {
				escritor = new RandomAccessFile(rutaSalida, "rw");
				// Truncates an older, longer file, whose tail would otherwise follow the new
				// samples.
				escritor.setLength(0);
				// Samples must start at byte 44, so a header with zero sizes goes first; stop()
				// overwrites it.
				escritor.write(cabecera(0));
				bytesDatos = 0;
			}
			estado = State.READY;
		} catch (IOException e) {
			estado = State.ERROR;
		}
	}

	public void start() {
		if (estado != State.READY) {
			estado = State.ERROR;
			return;
		}
		if (comprimido) {
			mediaRecorder.start();
		} else {
			audioRecorder.startRecording();
			grabando = true;
			hilo = new Thread(new Runnable() {
				public void run() {
					graba();
				}
			}, "AudioRecorderWav");
			hilo.start();
		}
		estado = State.RECORDING;
	}

	private void graba() {
		byte[] buffer = new byte[tamBuffer];
		try {
			while (grabando) {
				// Negative results are error codes and are skipped; the loop keeps reading until
				// stop() clears grabando.
				int leidos = audioRecorder.read(buffer, 0, buffer.length);
				if (leidos > 0) {
					escritor.write(buffer, 0, leidos);
					bytesDatos += leidos;
				}
			}
		} catch (IOException e) {
			// Ends the loop; stop() still writes a header for the bytes written so far.
			grabando = false;
		}
	}

	/**
	 * Ends the recording; an uncompressed file gets the sizes of the data it holds.
	 */
	public void stop() {
		if (estado != State.RECORDING) {
			estado = State.ERROR;
			return;
		}
		if (comprimido) {
			mediaRecorder.stop();
		} else {
			grabando = false;
			try {
				// The thread must finish before the seek, or its last write could land on the
				// header and bytesDatos could still grow.
				hilo.join();
			} catch (InterruptedException e) {
				// Keeps the interrupt for the caller.
				Thread.currentThread().interrupt();
			}
			audioRecorder.stop();
			try {
				escritor.seek(0);
				escritor.write(cabecera(bytesDatos));
				escritor.close();
			} catch (IOException e) {
				estado = State.ERROR;
				return;
			}
		}
		estado = State.STOPPED;
	}

	/**
	 * Back to INITIALIZING, so the same recorder can take a new output file.
	 */
	public void reset() {
		// Stopping first gives the file its final header.
		if (estado == State.RECORDING) {
			stop();
		}
		if (comprimido) {
			mediaRecorder.reset();
			configura_media_recorder();
		}
		rutaSalida = null;
		estado = State.INITIALIZING;
	}

	/**
	 * Neither recorder can be used after this.
	 */
	public void release() {
		if (estado == State.RECORDING) {
			stop();
		}
		if (audioRecorder != null) {
			audioRecorder.release();
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
	}

	/**
	 * The 44-byte header of a PCM WAV file holding tamDatos bytes of samples.
	 */
	static byte[] cabecera(int tamDatos) {
		// 44100 * 1 * 16 / 8 = 88200 bytes a second.
		int bytesPorSegundo = SAMPLE_RATE * CHANNELS * BITS / 8;
		ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		// 36 + tamDatos is the file size less the 8 bytes of "RIFF" and this field; one second
		// gives 88236. The sizes are 32-bit, so 36 + tamDatos passes Integer.MAX_VALUE after about
		// 24348 seconds.
		b.put("RIFF".getBytes()).putInt(36 + tamDatos).put("WAVE".getBytes());
		// fmt chunk of 16 bytes, format 1 (PCM), block align 1 * 16 / 8 = 2.
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort(CHANNELS).putInt(SAMPLE_RATE)
				.putInt(bytesPorSegundo).putShort((short) (CHANNELS * BITS / 8)).putShort(BITS);
		b.put("data".getBytes()).putInt(tamDatos);
		return b.array();
	}

}
