/*
 * Simulates water ripples on a grid of cells laid over the screen, and draws the background image
 * through that grid with each vertex's texture coordinate shifted by the local surface slope.
 * onResize loads the texture. When the width changes, rebuildCamera sizes the grid from the
 * screen, places an orthographic camera over it and calls rebuildMesh to allocate both height
 * grids and the mesh, so render needs onResize to have run first. render steps the wave equation
 * in fixed 0.028 s steps, then writes vertices blended between the last two grids. Touches and the
 * auto-ripple timer thread reach the grid through addRipple and applyDisturbance, which share the
 * object's lock with the simulation step.
 */
package com.weltavex;

import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.sollenia.sparkfantasticlivewallpaper.Settings;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class RippleRenderer {
    Timer timer;
    TimerTask rippleTask;
    /**
     * Cell edge in screen pixels when the screen's shorter side is 1080; rebuildCamera scales it
     * for other screens.
     */
    short baseCellSize = 24;
    ShaderProgram shader;
    Texture texture;
    String background;
    Mesh mesh;
    float[] vertices;
    Camera camera;
    /**
     * Depth of the grid plane; setZ keeps it and the picking plane in step.
     */
    float zHeight;
    /**
     * Raised by applyDisturbance while it edits the grid; render waits on it before stepping.
     */
    volatile boolean busy;

    Plane plane;
    Vector3 gridSize;
    Vector2 touchPoint;
    Vector3 unprojected;
    int screenWidth;
    int screenHeight;
    int sampleCount;
    int lastScreenWidth;
    short gridWidth;
    short gridHeight;
    float offsetX;
    float offsetY;
    /**
     * Chooses whether updateVertices writes straight into the mesh's vertex buffer or fills the
     * vertices array and uploads it.
     */
    boolean useFloatBuffer;
    float accumulator;
    /**
     * Newest simulation step, with previousHeights holding the step before; both are (gridWidth +
     * 1) by (gridHeight + 1), and the two arrays swap roles every step.
     */
    float[][] heights;
    float[][] previousHeights;

    public RippleRenderer(SharedPreferences preferences) {
        this.busy = false;
        this.touchPoint = new Vector2();
        this.unprojected = new Vector3();
        this.useFloatBuffer = true;
        this.zHeight = 0.0f;
        preferences.edit();
        this.loadShaders();
    }

    /**
     * Both stages come from one source file, prefixed with a VERTEX or FRAGMENT define so the file
     * can pick each stage's code; if the full shader fails to compile, its log is printed and the
     * same is done with the low-precision file.
     */
    private void loadShaders() {
        FileHandle shader = Gdx.files.internal("data/shader.glsl");
        String vert = "#define VERTEX \n" + shader.readString();
        String frag = shader.readString();
        frag = "#define FRAGMENT \n" + frag;
        this.shader = new ShaderProgram(vert, frag);
        if (!this.shader.isCompiled()) {
            System.out.println(this.shader.getLog());

            shader = Gdx.files.internal("data/lowpshader.glsl");
            vert = "#define VERTEX \n" + shader.readString();
            frag = shader.readString();
            frag = "#define FRAGMENT \n" + frag;
            this.shader = new ShaderProgram(vert, frag);
        } else {
            System.out.println("compiled Successfully");
        }
    }

    /**
     * Calling with true while a timer exists does nothing, so repeated calls never stack timers;
     * turning off cancels and drops the timer, because a cancelled Timer cannot schedule again,
     * and the next true builds a new one.
     */
    public void setAutoRipple(final boolean enabled) {
        if (enabled) {
            if (this.timer == null) {
                this.timer = new Timer();
                this.rippleTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (enabled) {
                            RippleRenderer.this.addRipple((int) (Math.random() * RippleRenderer.this.screenWidth), (int) (Math.random() * RippleRenderer.this.screenHeight));
                        }
                    }
                };
                // First ripple after 3 s, then one every 3 s at a random screen point, run on the
                // timer's own thread.
                this.timer.schedule(this.rippleTask, 3000L, 3000L);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.rippleTask.cancel();
            this.timer = null;
            this.rippleTask = null;
        }
    }

    /**
     * Linear mix of the newest and previous step: percentNew 0.25 gives a quarter of heights[x][y]
     * plus three quarters of previousHeights[x][y].
     */
    public float blendHeight(float percentNew, int x, int y) {
        float percentOld = 1.0f - percentNew;
        return this.heights[x][y] * percentNew + this.previousHeights[x][y] * percentOld;
    }

    public void render(boolean onCanvas) {
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glLineWidth(1.0f);
        this.accumulator += Gdx.graphics.getDeltaTime();
        // advance the wave simulation in fixed time steps
        while (this.accumulator > 0.028f) {
            while (this.busy) {
                this.useFloatBuffer = onCanvas;
            }
            // The step and the swap hold the same lock as applyDisturbance, which the auto ripple
            // timer calls from its own thread.
            synchronized (this) {
                for (int y = 0; y <= this.gridHeight; ++y) {
                    for (int x = 0; x <= this.gridWidth; ++x) {
                        if (x > 0 && x < this.gridWidth && y > 0 && y < this.gridHeight) {
                            // Wave step on interior cells: half the sum of the four neighbours in
                            // the newest grid minus the value two steps back, written over that
                            // older value in place, so no third array is needed.
                            this.previousHeights[x][y] = (this.heights[x - 1][y] + this.heights[x + 1][y] + this.heights[x][y + 1] + this.heights[x][y - 1]) / 2.0f - this.previousHeights[x][y];
                        }

                        // Every cell, border included, loses 10% per step; border cells never
                        // receive neighbour values, so they only decay.
                        this.previousHeights[x][y] = this.previousHeights[x][y] * 0.9f;
                    }
                }
                // After the swap, heights holds the result just computed and previousHeights the
                // grid it was computed from.
                final float[][] temp = this.previousHeights;
                this.accumulator -= 0.028f;
                this.previousHeights = this.heights;
                this.heights = temp;
            }
        }

        // Example: with 0.06 s accumulated the loop ran two steps (0.06, then 0.032, both above
        // 0.028), leaving 0.004 s, so vertices are drawn about 0.14 of the way from the older grid
        // to the newest.
        this.updateVertices(this.previousHeights, this.accumulator / 0.028f);

        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        this.shader.begin();
        // The grid is in cell units; the camera maps it to the screen.
        this.shader.setUniformMatrix("u_projTrans", this.camera.combined);
        this.texture.bind(0);
        this.mesh.render(this.shader, GL20.GL_TRIANGLES);
        this.shader.end();
    }

    /**
     * The texture is reloaded on every resize, but grid, camera and mesh are rebuilt only when the
     * width differs from the last one seen; a height-only change keeps the old grid.
     */
    public void onResize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.sampleCount = 0;
        this.loadTexture();

        if(this.screenWidth != this.lastScreenWidth){
            this.rebuildCamera();
        }
        this.lastScreenWidth = this.screenWidth;
    }

    public void rebuildCamera() {
        this.camera = null;
        // Example: 1080 × 1920 gives scale 1, so the grid is 1080 / 24 = 45 by 1920 / 24 = 80
        // cells; 720 × 1280 gives scale 0.667, cells of 16 pixels and the same 45 × 80 grid, so
        // the cell count follows the aspect ratio, not the resolution.
        int smallestScreenValue = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
        float scale = smallestScreenValue / 1080.0f;
        System.out.println(this.screenWidth);
        this.gridWidth = (short) (this.screenWidth / (this.baseCellSize * scale));
        this.gridHeight = (short) (this.screenHeight / (this.baseCellSize * scale));

        // The viewport equals the grid size and is centred on the grid, so one world unit is one
        // cell and the grid fills the view.
        this.camera = new OrthographicCamera(this.gridWidth, this.gridHeight);
        ((OrthographicCamera)camera).zoom = 1.0F;

        this.camera.position.set(((float)this.gridWidth) / 2.0f, (float)this.gridHeight / 2.0f, 0.0f);
        // Grid plane depth: a fifth of the way from the near to the far clip distance in front of
        // the camera, inside the visible range.
        float planeZ = camera.position.z - (camera.near + (camera.far - camera.near) / 5);
        camera.update();
        this.gridSize = new Vector3((float) this.gridWidth, (float) this.gridHeight, planeZ);
        this.setZ(this.gridSize.z);
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.gridWidth = (short) (int) this.gridSize.x;
        this.gridHeight = (short) (int) this.gridSize.y;
        this.rebuildMesh();
    }

    /**
     * Both height grids start flat at zero on every rebuild, so ripples in flight are lost.
     */
    public void rebuildMesh() {
        this.heights = null;
        this.heights = new float[this.gridWidth + 1][this.gridHeight + 1];
        this.previousHeights = null;
        this.previousHeights = new float[this.gridWidth + 1][this.gridHeight + 1];
        this.mesh = null;
        this.vertices = null;
        int numIndices = this.gridWidth * this.gridHeight * 6;
        int numVertices = (this.gridWidth + 1) * (this.gridHeight + 1);
        this.mesh = new Mesh(true, numVertices, numIndices, new VertexAttribute[]{new VertexAttribute(0, 3, "a_position"), new VertexAttribute(3, 2, "a_texCoord0")});
        short[] indexBuffer = new short[numIndices];
        short start = 0;
        int indicesCursor = 0;

        for (int y = 0; y < this.gridHeight; ++y) {
            for (int x = 0; x < this.gridWidth; ++x) {
                // Vertices are stored row by row, gridWidth + 1 per row; each cell becomes two
                // triangles over its four corners: (start, start+1, start+W+1) and (start+1,
                // start+W+2, start+W+1).
                indexBuffer[indicesCursor++] = start;
                indexBuffer[indicesCursor++] = (short) (start + 1);
                indexBuffer[indicesCursor++] = (short) (start + this.gridWidth + 1);
                indexBuffer[indicesCursor++] = (short) (start + 1);
                indexBuffer[indicesCursor++] = (short) (start + this.gridWidth + 2);
                indexBuffer[indicesCursor++] = (short) (start + this.gridWidth + 1);
                start++;
            }

            // Skips the row's last vertex, which has no cell to its right; with gridWidth 2, row 0
            // uses starts 0 and 1, then start becomes 3, the first vertex of row 1.
            ++start;
        }

        this.mesh.setIndices(indexBuffer);
        // Five floats per vertex, matching the mesh attributes: x, y, z position, then u, v.
        this.vertices = new float[5 * numVertices];
        int vIndex = 0;

        for (int y = 0; y <= this.gridHeight; ++y) {
            for (int x = 0; x <= this.gridWidth; ++x) {
                this.vertices[vIndex++] = 0.0f;
                this.vertices[vIndex++] = 0.0f;
                this.vertices[vIndex++] = 0.0f;
                this.vertices[vIndex++] = 0.0f;
                this.vertices[vIndex++] = 0.0f;
            }
        }

        this.mesh.setVertices(this.vertices);
        // Replaces the zeros just uploaded with real positions and texture coordinates; this reads
        // the texture size, so the texture must already be loaded, as onResize does.
        this.updateVertices(this.previousHeights, 0.0f);
    }

    public void loadTexture() {
        if (this.texture != null) {
            this.texture.dispose();
            this.texture = null;
        }
        // The chosen background: a name from the backgrounds array, or the path of a saved image.
        this.background = Settings.getBackgroundState();
        FileHandle file = new File(this.background).isAbsolute() ? Gdx.files.absolute(this.background)
                : Gdx.files.internal(Settings.getBackgroundAsset());
        this.texture = new Texture(file);
    }

    public void addRipple(int x, int y) {
        // The screen point goes through the camera's pick ray onto the plane set by setZ, so
        // touchPoint arrives in cell units.
        Intersector.intersectRayPlane(this.camera.getPickRay(x, y), this.plane, this.unprojected);
        this.touchPoint.set(this.unprojected.x, this.unprojected.y);
        this.applyDisturbance(this.touchPoint);
    }

    /**
     * Pushes up to a 4 × 4 block of cells around pos in the older grid, which the next step reads;
     * the loops stop before gridWidth and gridHeight, so the last row and column are never
     * touched.
     */
    public synchronized void applyDisturbance(Vector2 pos) {
        this.busy = true;
        float posX = pos.x - this.offsetX;
        float posY = pos.y - this.offsetY;

        for (int y = Math.max(0, (int) posY - 2); y < Math.min(this.gridHeight, (int) posY + 2); ++y) {
            for (int x = Math.max(0, (int) posX - 2); x < Math.min(this.gridWidth, (int) posX + 2); ++x) {
                float diffX = (float) x - posX;
                float diffY = (float) y - posY;
                double distance = Math.sqrt(diffX * diffX + diffY * diffY);
                float intensity = 10.0f;
                // Strength is 10·cos(d·π/4): 10 at the touched point, about 7.07 one cell away, 0
                // at two cells; farther cells would turn negative and are held at 0.
                float strength = Math.max(0.0f, intensity * (float) Math.cos(distance * (Math.PI / 2) / 2.0));
                float height = this.previousHeights[x][y] + strength;
                // Heights are clamped to ±10, so repeated touches on one spot cannot grow without
                // bound.
                height = height > 10.0f ? 10.0f : height;
                height = height < -10.0f ? -10.0f : height;
                this.previousHeights[x][y] = height;
            }
        }

        this.busy = false;
    }

    /**
     * Positions stay on the fixed grid at zHeight, and only texture coordinates move, using
     * blendHeight on the heights and previousHeights fields; in buffer mode it writes with
     * absolute puts and advances count by stride, the floats per vertex (vertex size in bytes /
     * 4), otherwise it fills vertices in order and uploads them at the end.
     */
    public void updateVertices(float[][] heights, float percentTime01) {
        float stride = this.mesh.getVertexSize() / 4.0f;
        FloatBuffer vertices = null;
        if (this.useFloatBuffer) {
            this.mesh.getNumVertices();
            vertices = this.mesh.getVerticesBuffer();
        }

        int count = 0;

        for (int y = 0; y <= this.gridHeight; ++y) {
            for (int x = 0; x <= this.gridWidth; ++x) {
                float slopeX;
                float slopeY;
                // Border vertices get zero slope, so the grid's edges always sample the image's
                // edges.
                if (x > 0 && x < this.gridWidth && y > 0 && y < this.gridHeight) {
                    // Each slope is the height before minus the height after, across two cells, so
                    // a vertex on a rising flank samples the image toward the lower side.
                    slopeX = this.blendHeight(percentTime01, x - 1, y) - this.blendHeight(percentTime01, x + 1, y);
                    slopeY = this.blendHeight(percentTime01, x, y - 1) - this.blendHeight(percentTime01, x, y + 1);
                } else {
                    slopeX = 0.0f;
                    slopeY = 0.0f;
                }

                if (this.useFloatBuffer) {
                    vertices.put(count + 0, (float) x + this.offsetX);
                    vertices.put(count + 1, (float) y + this.offsetY);
                    vertices.put(count + 2, this.zHeight);
                } else {
                    this.vertices[count++] = (float) x + this.offsetX;
                    this.vertices[count++] = (float) y + this.offsetY;
                    this.vertices[count++] = this.zHeight;
                }

                // texture coordinates shifted by the surface slope
                float newX = (float) x + slopeX;
                float newY = (float) y + slopeY;
                float tX = (float) this.texture.getWidth() / (float) this.gridWidth;
                float tY = (float) this.texture.getHeight() / (float) this.gridHeight;
                // The texture size cancels, so u = (x + slopeX) / gridWidth: with gridWidth 45, x
                // 10 and slopeX 0.5, u = 10.5 / 45 ≈ 0.233. v is taken from 1, so grid row 0 maps
                // to v = 1 and the top row to v = 0.
                float u = (newX * tX + 0.0f) / (float) this.texture.getWidth();
                float v = 1.0f - (newY * tY + 0.0f) / (float) this.texture.getHeight();
                if (this.useFloatBuffer) {
                    vertices.put(count + 3, u);
                    vertices.put(count + 4, v);
                    count = (int) ((float) count + stride);
                } else {
                    this.vertices[count++] = u;
                    this.vertices[count++] = v;
                }
            }
        }

        if (!this.useFloatBuffer) {
            this.mesh.setVertices(this.vertices);
        }
    }

    /**
     * Three points at depth z give a plane parallel to the grid; addRipple intersects pick rays
     * with it.
     */
    public void setZ(float z) {
        this.zHeight = z;
        this.plane = new Plane(new Vector3(0.0f, 0.0f, this.zHeight), new Vector3(1.0f, 0.0f, this.zHeight), new Vector3(0.0f, 1.0f, this.zHeight));
    }
}
